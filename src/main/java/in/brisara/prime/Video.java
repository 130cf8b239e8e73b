/*
 * Holds the five values its getters return: a video's id, title, view count, image path and
 * playback path. The constructor sets them once, from the arguments in the order shown.
 */
package in.brisara.prime;

public class Video {
    private int viewcount, id;
    private String title, image_path, video_path;

    public Video(int viewcount, int reviewcount, int likescount, int ratingscount, int id, int video_type, int status,
                 String author, String title, String description, String image_path, String video_path, String date_modified) {
        this.viewcount = viewcount;
        this.id = id;
        this.title = title;
        this.image_path = image_path;
        this.video_path = video_path;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getVideo_path() {
        return video_path;
    }

    public int getViewcount() {
        return viewcount;
    }
}
