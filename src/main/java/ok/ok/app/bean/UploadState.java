/*
 * Holds one upload task: its file name, the url it goes to, the local file path, its state, and
 * the bytes sent out of the file's size.
 */
package ok.ok.app.bean;

/**
 * An upload task: state 0 uploaded, 1 uploading, 2 paused, 3 stopped.
 */
public class UploadState {
	private String filename;
	private String upurl;
	private String fielpath;
	private int state;
	/**
	 * The constructor fixes fileSize, so only state and completeSize change as the upload goes on.
	 */
	private int completeSize;
	private int fileSize;

	public UploadState(String filename, String upurl, String fielpath, int state, int completeSize, int fileSize) {
		this.filename = filename;
		this.upurl = upurl;
		this.fielpath = fielpath;
		this.state = state;
		this.completeSize = completeSize;
		this.fileSize = fileSize;
	}

	public String getFilename() {
		return filename;
	}

	public String getUpurl() {
		return upurl;
	}

	public String getFielpath() {
		return fielpath;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getCompleteSize() {
		return completeSize;
	}

	public void setCompleteSize(int completeSize) {
		this.completeSize = completeSize;
	}

	public int getFileSize() {
		return fileSize;
	}
}
