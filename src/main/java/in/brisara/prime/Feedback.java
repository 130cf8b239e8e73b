/*
 * Holds one feedback record: its id, a numeric status, a title, a message, a creation time and a
 * comment. The constructor sets them all once and the getters read them back, with no setters or
 * checks, so a null string is returned as it was given.
 */
package in.brisara.prime;

public class Feedback {
    private int id, feedback_status;
    private String feedback_title, feedback_message, date_create, comments;

    public Feedback(int id, int feedback_status, String feedback_title, String feedback_message, String date_create, String comments) {
        this.id = id;
        this.feedback_status = feedback_status;
        this.feedback_title = feedback_title;
        this.feedback_message = feedback_message;
        this.date_create = date_create;
        this.comments = comments;
    }

    public int getId() {
        return id;
    }

    public int getFeedback_status() {
        return feedback_status;
    }

    public String getFeedback_title() {
        return feedback_title;
    }

    public String getFeedback_message() {
        return feedback_message;
    }

    public String getDate_create() {
        return date_create;
    }

    public String getComments() {
        return comments;
    }
}
