/*
 * Plain holder for one course record. Values go in and out through the accessors unchanged;
 * nothing is checked or derived.
 */
package ok.ok.app.bean;

/**
 * A course row of the local record tables: history, favourites and downloads.
 */
public class DBRecord {
	private String corsesId;
	private String corsesName;
	private String teacherName;
	private String coverImge;
	/**
	 * Text form of when the record was made; the history list formats it with
	 * StringUtils.fromToday.
	 */
	private String time;
	/**
	 * Local file path and size, used by download records. When unset they stay null and 0.
	 */
	private String filepath;
	private int filesize;

	public String getCorsesId() {
		return corsesId;
	}

	public void setCorsesId(String corsesId) {
		this.corsesId = corsesId;
	}

	public String getCorsesName() {
		return corsesName;
	}

	public void setCorsesName(String corsesName) {
		this.corsesName = corsesName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getCoverImge() {
		return coverImge;
	}

	public void setCoverImge(String coverImge) {
		this.coverImge = coverImge;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public int getFilesize() {
		return filesize;
	}

	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}
}
