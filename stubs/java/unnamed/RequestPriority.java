// Stand-in for the app's HTTP client library: request priorities.
package unnamed;

public enum RequestPriority {
    LOW, MEDIUM, HIGH
}
