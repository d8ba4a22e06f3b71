package James;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ServerGUI extends JFrame implements ActionListener {
	
	private JTextArea screen;
	private JButton stop;
	private Color okColor, alarmColor;
	private JPanel buttonPanel;
	private JFrame frame;
	private ConcurrentHashMap <InetAddress, HandleConnection> map = new ConcurrentHashMap <InetAddress, HandleConnection>();
	private boolean containsIPaddress;
	private HandleConnection handle;
	private Server server;

	public ServerGUI(Server server) {
		
		this.server = server;

		frame = new JFrame("Server GUI");
		// Closing the window does nothing. The Stop button is the only shutdown path here.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		//Set up what is in the top view of the GUI
		//Set up a screen to indicate if everything is ok or not
		screen = new JTextArea();
		screen.setEditable(false);
		okColor = Color.GREEN;
		alarmColor = Color.RED;
		screen.setBackground(okColor);
		screen.setFont(new Font("Arial", Font.BOLD,26));
		screen.setText("No Alarms");
		
		//Set up what is in the bottom view of the GUI
		//Create a button to stop the program when pressed.
		stop = new JButton("Stop");
		stop.addActionListener(this);
		
		//Set up a panel for this button
		buttonPanel = new JPanel();
		buttonPanel.add(stop);
		
		//Add the screen as a TextArea and the panel
		frame.add(screen, BorderLayout.CENTER);
		frame.add(buttonPanel, BorderLayout.SOUTH);
		frame.setSize(400,300);
		frame.setVisible(true);

	}

	public synchronized void setColor(Color col) {
		System.out.println("Color: " + col);
		screen.setBackground(col);
	}
	
	public synchronized void setText(String text) {
		screen.setText(text);
	}

	public void actionPerformed(ActionEvent ae) {
		// Matches the button label, so renaming the button means changing this string too.
		if (ae.getActionCommand().equals("Stop"))
			stop();
	}
	
	//This method will check to see if the IP address is in a ConcurrentHashMap. If not, it 
	// will add in the IP address & handle of connection, so that the Server GUI can later
	// reach all the computers registered with the Server.
	public synchronized boolean checkIPAddress(InetAddress i, HandleConnection h) {
		this.handle = h;
		containsIPaddress = map.containsKey(i);//See if the ConcurrentHashMap contains the IP address
		if (!containsIPaddress) {
			map.put(i, this.handle);//If not, add it
		}
		return containsIPaddress;
	}
	
	/**
	 * Only updates addresses that are already registered. An unknown address is ignored and not
	 * added.
	 */
	public synchronized void setHandle(InetAddress i, HandleConnection h) {
		containsIPaddress = map.containsKey(i);//See if the ConcurrentHashMap contains the IP address
		if (containsIPaddress) {
			map.replace(i, h);//If so, replace its handle
		}
		
	}
	
	//This method tells every registered connection to stop, then stops the server
	private void stop() {

			// This enumeration is weakly consistent. Connections registered while stopping may not
			// be told to stop.
			Enumeration<HandleConnection> e = map.elements();//Obtain all HandleConnection objects
			while (e.hasMoreElements()) {//Loop while additional elements are present
				HandleConnection c = e.nextElement();//Obtain the HandleConnection
				// Each connection is marked as stopped before it is sent Run 0 and then END. The
				// server itself is stopped only after every connection has been told.
				c.setRunning(false);
				c.writeCommand("<Run>0</Run>");
				c.writeCommand("END");
			}
			//IF user wishes to stop the server set running bit in Server to false
			server.setRunning(false);
					
		
		
	}

}
