/*
 * Callback reporting a selected spinner item's position and its name.
 */
package interfaces;

public interface CustomSpinnerItemSelectedListener {
    void onItemClicked(int pos, String name);
}
