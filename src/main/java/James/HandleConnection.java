package James;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

//One of these runs on its own thread for each Arduino connected to the server
public class HandleConnection implements Runnable {

	private static final int MAX_TEMPERATURE = 30;

	private Socket socket;
	private Server server;
	private ServerGUI gui;
	private PrintWriter out;
	private Room room;
	private Fan fan;
	private volatile boolean running = true;

	public HandleConnection(Socket socket, Server server, ServerGUI gui) throws IOException {
		this.socket = socket;
		this.server = server;
		this.gui = gui;
		// Autoflush sends each command as soon as it is printed.
		out = new PrintWriter(socket.getOutputStream(), true);
		room = new Room();
		fan = new Fan(room, this, false);
	}

	//Send one command line to the Arduino
	public synchronized void writeCommand(String command) {
		out.println(command);
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	//Read one XML reading a line, store it, then raise or clear the alarm and set the fan
	public void run() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
			String line;
			// readLine is tested first, so a stop only takes effect once the next line arrives or
			// the stream ends, and that line is dropped.
			while ((line = in.readLine()) != null && running) {
				Temperature t;
				try {
					t = read(line);
				} catch (Exception e) {
					System.out.println("Bad reading skipped: " + line);
					continue;
				}
				// Saving comes first, and a failed save is caught inside save, so every parsed
				// line still sets the alarm and fan.
				server.save(t);
				// Strictly above: 30 clears the alarm, 31 raises it.
				if (t.getValue() > MAX_TEMPERATURE) {
					gui.setColor(Color.RED);
					gui.setText("Alarm in " + t.getRoom_Name() + ": " + t.getValue());
					fan.setState(true);
				} else {
					gui.setColor(Color.GREEN);
					gui.setText("No Alarms");
					fan.setState(false);
				}
			}
		} catch (IOException e) {
			System.out.println("Connection lost: " + e.getMessage());
		}
	}

	//The tags are the names of the Temperature setters
	private Temperature read(String line) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);//No DTD, so no outside entities
		Element xml = factory.newDocumentBuilder()
				.parse(new ByteArrayInputStream(line.getBytes("UTF-8"))).getDocumentElement();
		Temperature t = new Temperature(room);
		t.setRoom_Name(tag(xml, "Room_Name"));
		t.setBuilding(tag(xml, "Building"));
		t.setFloor(tag(xml, "Floor"));
		t.setSensor_Name(tag(xml, "Sensor_Name"));
		// A value like "35.5" makes parseInt throw, so the line is skipped.
		t.setValue(Integer.parseInt(tag(xml, "Value")));
		// Server clock at parse time, not the sensor's.
		t.setDate(new Date().toString());
		t.setHandle(this);
		t.setFan(fan);
		return t;
	}

	//A missing tag throws, so the line is skipped
	private static String tag(Element xml, String name) {
		return xml.getElementsByTagName(name).item(0).getTextContent();
	}

}
