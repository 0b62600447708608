package transit;

/**
 * The status of one line: its name, mode, severity, status text and reason (null when there is
 * none).
 */
public class LineStatus {
    public String lineName;
    public String mode;
    public int severity;
    public String status;
    public String reason;

    public LineStatus(String lineName, String mode, int severity, String status, String reason){
        this.lineName = lineName;
        this.mode = mode;
        this.severity = severity;
        this.status = status;
        this.reason = reason;
    }
}
