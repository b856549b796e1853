/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.mivorio.dev500504.app653777;

final class PendingTask {
}
