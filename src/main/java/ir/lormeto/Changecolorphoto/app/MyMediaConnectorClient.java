package ir.lormeto.Changecolorphoto.app;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Has one saved file scanned so that gallery apps list it: the scan starts once the scanner is
 * connected, and the connection is closed when the scan completes.
 */
public class MyMediaConnectorClient implements MediaScannerConnection.MediaScannerConnectionClient {
    String path;
    MediaScannerConnection scanner;

    public MyMediaConnectorClient(String path) {
        this.path = path;
    }

    /**
     * Must be called before connect(), because onMediaScannerConnected uses scanner.
     */
    public void setScanner(MediaScannerConnection scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onMediaScannerConnected() {
        scanner.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // One scan per connection, so it is closed after the first file completes.
        scanner.disconnect();
    }
}
