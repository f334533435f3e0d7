/*
 * Status codes returned by the server calls and checked by the screens.
 */
package ok.ok.app.api;

public class ResultCode {

	
	 
	public static int ISNOTNET=0;
	public static int ISSUCCESS=1;
	public static int ISDATAERROR=2;
	public static int IsSERVERERROR=3;
	public static int ISREFUSED=4;
}
