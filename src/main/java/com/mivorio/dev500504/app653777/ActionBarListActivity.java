/*
 * Abstract base joining MivorioActivity with list item-click handling; it adds nothing else.
 */
package com.mivorio.dev500504.app653777;

import android.widget.AdapterView;

public abstract class ActionBarListActivity extends MivorioActivity implements AdapterView.OnItemClickListener {
}
