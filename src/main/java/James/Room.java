package James;

//A room with one Arduino in it. Each connection makes one and hands it to its Fan and Temperatures.
public class Room {

}
