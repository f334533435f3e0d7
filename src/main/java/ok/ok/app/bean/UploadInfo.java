/*
 * Holds one part of an upload, with its thread id and file name, its start and end positions and
 * the bytes of it already sent. The constructor fixes all of them, since there are no setters.
 */
package ok.ok.app.bean;

/**
 * One part of an upload and the bytes of it already sent.
 */
public class UploadInfo {
	private int threadId;
	private int startPos;
	private int endPos;
	private int compeleteSize;
	private String fileName;

	public UploadInfo(int threadId, int startPos, int endPos, int compeleteSize, String fileName) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.fileName = fileName;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public String getFileName() {
		return fileName;
	}
}
