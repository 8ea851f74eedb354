/*
 * Empty ProgressListener that ImageLoader installs when no listener has been set.
 */
package app.imageloader;

final class ProgressListenerStub implements ImageDownloader.ProgressListener {
}
