// Stand-in for the maker's share scroll view library's listener, named unnamed.ShareActionListener
// in the code (not served): told the name of each tapped share target.
package unnamed;

public interface ShareActionListener {
    void onAction(String name, Object extra);
}
