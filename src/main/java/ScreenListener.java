// What hears a MenuItem: its timeout, a menu choice, a tap.
public interface ScreenListener {
	// an item's timeout ran out
	void onCommand(MenuItem item);

	boolean acceptsFocus(MenuItem item);

	boolean onItemClick(MenuItem item, int x, int y);

	// a menu choice
	void onItemEvent(MenuItem item, int value);

	// a pointer event on the item; true when it was handled
	boolean onItemAction(MenuItem item, int event);
}
