// Stand-in for Play Asset Delivery (not served here): hears each pack state update.
package l1;

public interface c_2 {
    void a(Object state);
}
