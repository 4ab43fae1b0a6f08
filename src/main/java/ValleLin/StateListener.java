package ValleLin;

/** Told when a request's state changes; 3 is completed. */
public interface StateListener {
    void onStateChange(int state);
}
