/*
 * Maps temperature readings to the "temperature" table through getter/setter pairs for id, room
 * name, value, date, building, floor and sensor name. The room, handle, fan and class-name
 * accessors are marked Transient, so they stay in memory only. setArduino forwards raw text to the
 * device through the held handle.
 */
package James;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Because Id sits on the getter, the getters rather than the fields decide what is persisted.
 */
@Entity
@Table(name = "temperature")
public class Temperature {

	private int id;
	private Room room;
	private String roomName;
	private String date;
	private String className;
	private int value;
	private String floor;
	private String sensor_name;
	private HandleConnection handle = null;
	private String outputToArduino;
	private String theDate;
	private String building;
	private Fan fan = null;

	public Temperature(Room r) {
		this.room = r;
		this.className = "Temperature";
	}

	/**
	 * JPA needs this no-argument constructor to build instances from rows.
	 */
	public Temperature() {
		this.className = "Temperature";
	}

	/**
	 * GeneratedValue lets the provider assign the id when the row is persisted.
	 */
	@Id
	@GeneratedValue
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRoom_Name(String room) {
		this.roomName = room;
	}

	public String getRoom_Name() {
		return roomName;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String theDate) {
		this.date = theDate;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public String getBuilding() {
		return building;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getSensor_Name() {
		return sensor_name;
	}

	public void setSensor_Name(String sensor_name) {
		this.sensor_name = sensor_name;
	}

	@Transient
	public void setRoom(Room room) {
		this.room = room;
	}

	@Transient
	public Room getRoom() {
		return room;
	}

	@Transient
	public void setHandle(HandleConnection h) {
		this.handle = h;
	}

	@Transient
	public HandleConnection getHandle() {
		return handle;
	}

	/**
	 * Requires setHandle to have been called first. The input is kept and written to the handle
	 * unchanged.
	 */
	@Transient
	public void setArduino(String input) {
		outputToArduino = input;
		System.out.println("setArduino");
		handle.writeCommand(outputToArduino);
	}

	@Transient
	public void setFan(Fan fan) {
		this.fan = fan;
	}

	@Transient
	public Fan getFan() {
		return fan;
	}

	@Transient
	public void setClassName(String name) {
		this.className = name;
	}

	@Transient
	public String getClassName() {
		return this.className;
	}
	
	/**
	 * Returns className, which is "Temperature" unless setClassName changed it.
	 */
	@Override
	@Transient
	public String toString() {
		return this.className;

	}

}
