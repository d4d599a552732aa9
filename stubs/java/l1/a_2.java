// Stand-in for Play Asset Delivery (not served here): where one file of an installed pack lies.
package l1;

public class a_2 {
    private final String path;

    public a_2(String path) {
        this.path = path;
    }

    /** The file's path. */
    public String b() {
        return path;
    }
}
