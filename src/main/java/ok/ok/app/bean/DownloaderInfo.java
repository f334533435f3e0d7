package ok.ok.app.bean;

/**
 * Size of a transfer and the bytes of it already done.
 */
public class DownloaderInfo {
	private int fileSize;
	private int complete;

	public DownloaderInfo(int fileSize, int complete) {
		this.fileSize = fileSize;
		this.complete = complete;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}
}
