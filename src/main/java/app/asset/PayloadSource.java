package app.asset;

import java.io.InputStream;

/**
 * A named source that opens as a stream and turns into a report payload entry.
 */
public interface PayloadSource extends Named {
    InputStream getStream();

    report.Report.Payload.FileEntry toPayload();
}
