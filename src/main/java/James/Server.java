package James;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

//Accepts the Arduinos, gives each its own HandleConnection and stores their readings
public class Server {

	private ServerSocket serverSocket;
	private EntityManagerFactory factory;
	private ServerGUI gui;
	private volatile boolean running = true;

	public Server(int port) throws IOException {
		serverSocket = new ServerSocket(port);
		// The name must match a persistence unit; the test opens the same one.
		factory = Persistence.createEntityManagerFactory("temperature");
		gui = new ServerGUI(this);
	}

	public static void main(String[] args) throws IOException {
		new Server(5000).run();
		System.exit(0);//The window would keep the program alive
	}

	public void run() {
		while (running) {
			try {
				Socket socket = serverSocket.accept();
				HandleConnection handle = new HandleConnection(socket, this, gui);
				//A known address means the Arduino reconnected, so swap in its new handle
				if (gui.checkIPAddress(socket.getInetAddress(), handle))
					gui.setHandle(socket.getInetAddress(), handle);
				new Thread(handle).start();
			} catch (IOException e) {
				// After setRunning(false) closes the socket, accept throws; that is expected and
				// not reported.
				if (running)
					System.out.println("Accept failed: " + e.getMessage());
			}
		}
		factory.close();
	}

	/**
	 * Saves from all connection threads run one at a time, each with its own EntityManager.
	 */
	public synchronized void save(Temperature t) {
		EntityManager em = factory.createEntityManager();
		try {
			em.getTransaction().begin();
			em.persist(t);
			em.getTransaction().commit();
		} catch (RuntimeException e) {
			System.out.println("Save failed: " + e.getMessage());//The alarm and fan still go on
			// Rollback only on an active transaction, since a failed commit may already have ended
			// it.
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
		} finally {
			em.close();
		}
	}

	//Closing the socket lets accept return, so the loop ends
	public void setRunning(boolean running) {
		this.running = running;
		if (!running) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				System.out.println("Close failed: " + e.getMessage());
			}
		}
	}

}
