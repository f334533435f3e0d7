/*
 * Holds one download task as the manage screen and the download service share it. The url is the
 * key both go by: the adapter finds a row by url, and the service keeps one Downloader per url.
 * The start intent carries the name, url_size and savePath.
 */
package ok.ok.app.bean;

/**
 * A download task: state 0 done, 1 downloading, 2 paused, 5 new.
 */
public class FileState {
	private String name;
	private String url;
	private String url_size;
	private String img_path;
	/**
	 * The adapter turns 5 into 1 and sends start when the row is first shown. Pause sets 2, and
	 * start or continue set 1.
	 */
	private int state;
	private int completeSize;
	private String teacher;
	private String corsesId;
	private String savePath;
	private int fileSize;

	public FileState(String name, String url, String url_size, String img_path, int state, int completeSize, String teacher, String corsesId, String savePath, int fileSize) {
		this.name = name;
		this.url = url;
		this.url_size = url_size;
		this.img_path = img_path;
		this.state = state;
		this.completeSize = completeSize;
		this.teacher = teacher;
		this.corsesId = corsesId;
		this.savePath = savePath;
		this.fileSize = fileSize;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getUrl_size() {
		return url_size;
	}

	public String getImg_path() {
		return img_path;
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

	public String getTeacher() {
		return teacher;
	}

	public String getCorsesId() {
		return corsesId;
	}

	public String getSavePath() {
		return savePath;
	}

	public int getFileSize() {
		return fileSize;
	}
}
