package unnamed;

/** The start and end of the animated rect. */
public class ViewState {
    /**
     * A plain holder. The setters do no checks, so rectStart may exceed rectEnd.
     */
    public int rectStart;
    public int rectEnd;

    public int getRectStart() {
        return rectStart;
    }

    public void setRectStart(int rectStart) {
        this.rectStart = rectStart;
    }

    public int getRectEnd() {
        return rectEnd;
    }

    public void setRectEnd(int rectEnd) {
        this.rectEnd = rectEnd;
    }
}
