/*
 * Keeps a fan's room, connection handle and on/off flag. setState stores the flag and pushes it to
 * the device as an XML Running command over the handle.
 */
package James;

public class Fan {

	private Room room;
	private HandleConnection handle;
	private boolean state;

	public Fan(Room r, HandleConnection h, boolean state) {
		this.room = r;
		this.handle = h;
		this.state = state;
	}

	/**
	 * @return the handle
	 */
	public HandleConnection getHandle() {
		return handle;
	}

	/**
	 * @param handle
	 *            the handle to set
	 */
	public void setHandle(HandleConnection handle) {
		this.handle = handle;
	}

	public void setRoom(Room r) {
		room = r;
	}

	public Room getRoom() {
		return room;
	}

	/**
	 * A handle must already be set. false writes Running 0 and true writes Running 1.
	 */
	public void setState(boolean state) {
		this.state = state;
		if (!state) {
			this.handle.writeCommand("<Fan><Running>0</Running></Fan>");
			System.out.println("Hi from fan");
		} else {
			this.handle.writeCommand("<Fan><Running>1</Running></Fan>");
		}
	}

	public boolean getState() {
		return state;
	}

}
