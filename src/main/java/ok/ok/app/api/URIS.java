/*
 * Holds the server endpoint URLs the app calls, each built from the http prefix, one host string
 * and a fixed path. HOST is read from the ok.host system property and falls back to a built-in
 * address and port. Every URL is concatenated once, when the class initializes, so the property
 * must be set before any field here is first read.
 */
package ok.ok.app.api;

public class URIS {

	
	/**
	 * Scheme prefix shared by every URL below, so changing it here changes all of them at once.
	 */
	public static final String HTTP="http://";
	
	/**
	 * Must hold a host with an optional port and no trailing slash, because each path below
	 * already starts with a slash. Reading a system property keeps these fields from being
	 * constant expressions, so callers read them at runtime instead of having them inlined at
	 * compile time.
	 */
	public static final String HOST=System.getProperty("ok.host","203.0.113.10:8080");
	
	public static final String LOGIN=HTTP+HOST+"/exampleAPPServer/AppLogin/logIn";
	public static final String REGSITER=HTTP+HOST+"/exampleAPPServer/doRegister/Register";
	//获取分类
	public static final String CLASS=HTTP+HOST+"/exampleAPPServer/getCorsesClass/getCorsesClass";
	//获取用户类型信息
	public static final String GETUSERINFO=HTTP+HOST+"/exampleAPPServer/getUserInfo/getUserINfo";
	//获取老师教学信息
	public static final String GETTEACHERINFO=HTTP+HOST+"/exampleAPPServer/getTeacherInfo/getTeacherINfo";
	//获取添加老师相关数据
	public static final String GETADDTEACHINFO=HTTP+HOST+"/exampleAPPServer/getTeacherInfo/getAddTeachINfo";
	//获取轮播图片数据
	public static final String FLOWPIC=HTTP+HOST+"/exampleAPPServer/getFlowPic/getFlowPic";
	//获取课程描述信息
	public static final String CORSESDIS=HTTP+HOST+"/exampleAPPServer/getCorsesInfo/getCorsesDisc";
	//获取老师课程信息
	 public static final String CORSESINFO=HTTP+HOST+"/exampleAPPServer/getCorsesDisc/getCorsesInfo";
	//获取课程评论
	 public static final String CORSESCOMMENT=HTTP+HOST+"/exampleAPPServer/getCommentInfo/getCommentList";
	 //下载视频文件
	 public static final String DOWNLOADERFILE=HTTP+HOST+"/exampleAPPServer/getVideoFile/downloadVieoFlie";
	 //请求获取下载文件大小
	 public static final String GETLOADERFILESIZE=HTTP+HOST+"/exampleAPPServer/getVideoFile/getdownloadVideoSize";
	 //获取第三方ID
	 public static final String QUERYTHRIDID=HTTP+HOST+"/exampleAPPServer/getUserInfo/getUserId";
	 //播放量叠加
	 public static final String USERPLAYTIEM=HTTP+HOST+"/exampleAPPServer/getTongji/updatePlayNum";
	//点赞设置
	 public static final String USERDIANZANG=HTTP+HOST+"/exampleAPPServer/getTongji/updateDianZanNum";
	 //发布评论
	 public static final String UserComment=HTTP+HOST+"/exampleAPPServer/postcomment/sendComment";
	 //更新用户基本信息
	 public static final String UPUSERINFO=HTTP+HOST+"/exampleAPPServer/getUserInfo/updateUserINfo";
	 //更新用户密码
	 public static final String USERMODFYPASS=HTTP+HOST+"/exampleAPPServer/getUserInfo/updateUserPass";
	 //获取客服信息
	 public static final String GETCUSTOMER=HTTP+HOST+"/exampleAPPServer/getCustomerInfo/getCustomerSer";
	//获取上传视频的权限
	 public static final String GETUPVIDEORIGHT=HTTP+HOST+"/exampleAPPServer/getTeacherInfo/getUpVideoRight";
	//获取上传视频审核信息
	 public static final String GETVIDEOADUTEDIFO=HTTP+HOST+"/exampleAPPServer/getVideoAdutedInfo/getUpVideoAduted";
	 /**
	  * Targets the upUserImage handler, not the getUserInfo handler used by the other user
	  * updates.
	  */
	 public static final String UPUSERNICK=HTTP+HOST+"/exampleAPPServer/upUserImage/upUserNickImeg";
	//提交老师申请
	 public static final String UPTEACHAPLLY=HTTP+HOST+"/exampleAPPServer/doteachapply/getTeacherApplyInfo";
	//根据类型获取搜索信息
	 public static final String GETSEARCHINFO=HTTP+HOST+"/exampleAPPServer/getSearch/getSearchInfo";
	//老师上传视频
	 public static final String UPTEACHVIDEO=HTTP+HOST+"/exampleAPPServer/upvideo/getcontinueUpVideo";
	//老师上传视频信息
	 public static final String UPTEACHVIDEOINFO=HTTP+HOST+"/exampleAPPServer/upvideo/getUpVideo";
}
