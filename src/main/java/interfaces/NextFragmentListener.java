package interfaces;

//this listener is for change the screen.
public interface NextFragmentListener {
    void setNextFragment(int nextFragmentNo);
}
