/*
 * Holds six text fields for a user record, all set once by the constructor, which also prints them
 * comma-separated to standard output.
 */
package mideren;

public class SCUser {

	String email,username,firstname,lastname,birthday,location;
	
	public SCUser(String email,String username,String firstname,String lastname,String birthday,String location){
		this.email = email;
		this.username = username;
		this.firstname = firstname;
		this.lastname = lastname;
		this.birthday = birthday;
		this.location = location;
		System.out.println("FOUND USER:"+email+","+username+","+firstname+","+lastname+","+birthday+","+location);
	}
	
}
