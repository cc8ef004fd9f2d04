package app.http;

/**
 * Named by an import in ReportHelper; holds nothing.
 */
public class network {
}
