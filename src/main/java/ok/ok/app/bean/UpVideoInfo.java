/*
 * Holds the details of a video to upload (name, format, size, time, description and the course it
 * belongs to), all as plain strings with no parsing or checks.
 */
package ok.ok.app.bean;

import java.io.Serializable;

public class UpVideoInfo implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after the class changes, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -8006950027707957758L;

	private String videoname;
	
	private String videoform;
	
	private String videosize;
	
	private String videotime;
	
	private String videodisc;
	
	/**
	 * Holds the related course as a free string; nothing here links it to a course id.
	 */
	private String attrcorses;

	public String getVideoname() {
		return videoname;
	}

	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}

	public String getAttrcorses() {
		return attrcorses;
	}

	public void setAttrcorses(String attrcorses) {
		this.attrcorses = attrcorses;
	}

	public String getVideodisc() {
		return videodisc;
	}

	public void setVideodisc(String videodisc) {
		this.videodisc = videodisc;
	}

	public String getVideoform() {
		return videoform;
	}

	public void setVideoform(String videoform) {
		this.videoform = videoform;
	}

	public String getVideotime() {
		return videotime;
	}

	public void setVideotime(String videotime) {
		this.videotime = videotime;
	}

	public String getVideosize() {
		return videosize;
	}

	public void setVideosize(String videosize) {
		this.videosize = videosize;
	}
	

}
