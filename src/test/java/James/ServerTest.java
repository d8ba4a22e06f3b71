/*
 * Tests the server end to end: each test starts a Server on a daemon thread, connects a socket
 * that plays the Arduino, sends XML readings, then checks the lines sent back, the window's
 * private text area through reflection and, in one test, the stored row. The start and stop
 * methods run around every test, so each test gets a fresh server on the same port.
 */
package James;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.Socket;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

//Runs the server as main does, on a port of its own, with the test as the Arduino
public class ServerTest {

	private static final int PORT = 5099;

	private Server server;
	private Thread thread;
	private Socket arduino;
	private PrintWriter out;
	private BufferedReader in;

	@Before
	public void start() throws Exception {
		server = new Server(PORT);
		thread = new Thread(server::run);
		thread.setDaemon(true);//A server that won't stop fails the test, not hangs it
		thread.start();
		arduino = new Socket("localhost", PORT);
		// A reply that never comes makes readLine throw after ten seconds, so the test fails
		// instead of hanging.
		arduino.setSoTimeout(10000);
		out = new PrintWriter(arduino.getOutputStream(), true);
		in = new BufferedReader(new InputStreamReader(arduino.getInputStream()));
	}

	@After
	public void stop() throws Exception {
		arduino.close();
		// This closes the server socket, so the accept loop ends and the join below can finish.
		server.setRunning(false);
		thread.join(10000);
	}

	@Test
	public void hotReadingRaisesAlarmTurnsFanOnAndIsStored() throws Exception {
		// A name unique to this run means the query matches only this test's row, even if rows
		// from earlier runs are still stored.
		String sensor = "T" + System.nanoTime();
		out.println(reading(sensor, 35));
		assertEquals("<Fan><Running>1</Running></Fan>", in.readLine());
		JTextArea screen = (JTextArea) field(field(server, "gui"), "screen");
		assertEquals(Color.RED, screen.getBackground());
		assertEquals("Alarm in Lab: 35", screen.getText());

		EntityManagerFactory factory = Persistence.createEntityManagerFactory("temperature");
		Temperature stored = factory.createEntityManager()
				.createQuery("from Temperature where sensor_Name = :s", Temperature.class)
				.setParameter("s", sensor).getSingleResult();
		factory.close();
		assertEquals(35, stored.getValue());
	}

	@Test
	public void badLineIsSkippedAndCoolReadingClearsAlarm() throws Exception {
		out.println(reading("T1", 35));
		assertEquals("<Fan><Running>1</Running></Fan>", in.readLine());
		out.println("garbage");
		out.println(reading(String.format("%300s", "T"), 20));//Too long for its column, so not stored
		// The garbage line gets no reply. The long reading fails only in save, which catches the
		// error, so it still clears the alarm and sends this fan-off line.
		assertEquals("<Fan><Running>0</Running></Fan>", in.readLine());
		out.println(reading("T1", 20));
		assertEquals("<Fan><Running>0</Running></Fan>", in.readLine());
		JTextArea screen = (JTextArea) field(field(server, "gui"), "screen");
		assertEquals(Color.GREEN, screen.getBackground());
		assertEquals("No Alarms", screen.getText());
	}

	@Test
	public void stopButtonStopsArduinoAndServer() throws Exception {
		out.println(reading("T1", 20));
		assertEquals("<Fan><Running>0</Running></Fan>", in.readLine());
		((JButton) field(field(server, "gui"), "stop")).doClick();
		assertEquals("<Run>0</Run>", in.readLine());
		assertEquals("END", in.readLine());
		thread.join(10000);
		assertFalse(thread.isAlive());
	}

	private static String reading(String sensor, int value) {
		return "<Temperature><Room_Name>Lab</Room_Name><Building>A</Building><Floor>1</Floor><Sensor_Name>"
				+ sensor + "</Sensor_Name><Value>" + value + "</Value></Temperature>";
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the object's own class, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

}
