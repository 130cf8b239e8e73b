/*
 * Shared constants that activities and fragments pick up by implementing this interface: a splash
 * delay, the text used when sharing the app, the server endpoint addresses, and the preferences
 * file name and keys. Each endpoint is built by joining Domain, Project and a script path, so
 * changing either of the first two moves every endpoint at once. BaseActivity and BaseFragment
 * both open the file named by SBS_PREFERENCES with these keys, so a value stored from one is read
 * back by the other.
 */
package in.brisara.prime;

public interface AppConstant {
    public static final int SPLASH_TIME_OUT = 5000;
    public static final String STR_EMPTY = "";

    //SERVER
    public static final String Domain = "https://www.acme-academy.example";
    /**
     * Domain has no trailing slash and Project starts and ends with one, so each joined endpoint
     * has exactly one separator before and after the project path.
     */
    public static final String Project = "/prime/json/";

    // Implicit Intent
    public static final String SHARE_MESSAGE = "\nDownload Acme Prime App\nGet access to workshop, certification course, internship program and project expo" +
            "\n\nWelcome to Acme Prime !\nWatch Live , Recorded & Featured Videos." +
            "\n\nTopics :\n--------------\nAndroid\nInternet of Things\nRobotics\n3D Animation\nEthical Hacking" +
            "\nInformation Security\nAutomation & Embedded System\nArduino\nRaspberryPi" +
            "\nAdvanced Network Security\nCryptography & Security\nCloud Computing\nBig Data & Hadoop" +
            "\nPHP & MySQL\nProject Expo\n";
    /**
     * Placed in the shared text between the direct download link and the web login link.
     */
    public static final String IOS_SHARE_MESSAGE = "\n\nWindows /  IOS - Web Browser\n\n";

    //JSONPARSER
    public static final String REGISTRATION_URL_POST = Domain + Project + "register.php";
    public static final String LOGIN_URL_POST = Domain + Project + "login.php";
    /**
     * FeedbackActivity sends to this address with the method argument "POST". The HTTP method
     * comes from that argument to makeHttpRequest, not from the _GET or _POST suffix in the name.
     */
    public static final String FEEDBACK_ADD_URL_GET = Domain + Project + "client/feedback/addfeedback.php";
    public static final String FEEDBACK_LIST_URL_GET = Domain + Project + "client/feedback/getfeedback.php";
    public static final String PROFILE_URL_POST = Domain + Project + "client/profile/getprofile.php";
    //VIDEO
    public static final String VIDEOS_LIST_URL_GET = Domain + Project + "admin/video/videolist.php";
    public static final String VIDEOS_FEATURED_LIST_URL_GET = Domain + Project + "admin/video/videofeaturedlist.php";
    public static final String VIDEOS_LIVE_LIST_URL_GET = Domain + Project + "admin/video/videolivelist.php";
    public static final String VIDEOS_RECORDED_LIST_URL_GET = Domain + Project + "admin/video/videorecordedlist.php";
    //GETTING VIDEO BY CATEGORY ID
    public static final String CATEGORY_VIDEOS_LIST_URL_GET = Domain + Project + "client/category/getcategory.php";
    //SEARCH LIST CATEGORY
    public static final String CATEGORY_LIST_URL_GET = Domain + Project + "admin/category/categorylist.php";
    public static final String CATEGORY_VIDEO_SEARCH_LIST_URL_GET = Domain + Project + "admin/category/videosearch.php";
    //LIKES
    public static final String LIKES_LIST_URL_POST = Domain + Project + "client/likes/postlikes.php";
    public static final String LIKES_LIST_URL_GET = Domain + Project + "client/likes/getlikes.php";
    //VIEWS
    public static final String VIEWS_LIST_URL_POST = Domain + Project + "client/views/postviews.php";
    public static final String VIEWS_LIST_URL_GET = Domain + Project + "client/views/getviews.php";
    //REVIEWS
    public static final String REVIEWS_LIST_URL_POST = Domain + Project + "client/reviews/postreviews.php";
    public static final String REVIEWS_LIST_URL_GET = Domain + Project + "client/reviews/getreviews.php";
    //RATINGS
    public static final String RATINGS_LIST_URL_POST = Domain + Project + "client/ratings/postratings.php";
    public static final String RATINGS_LIST_URL_GET = Domain + Project + "client/ratings/getratings.php";

    //PREFRENCES
    public static final String SBS_PREFERENCES = "SBS_PREFERENCES";
    public static final String MEM_ID = "memId";
    public static final String USER_NAME = "user_name";
    public static final String EMAIL_ID = "emailAddress";
    public static final String IMAGE_PATH = "ImagePath";

}
