/*
 * Groups the links and identifiers attached to one live class: live and recording URLs, a
 * pubNubChannel, homework, solution and PDF URLs, a session id, and a dppId with its
 * dppChannelName. It is a Serializable bean with no declared constructor, so Java supplies the
 * default one, and it has a plain getter and setter for each of its nine fields.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

public class LiveClassEmb implements Serializable {
    /**
     * All nine strings share one declaration and start as null, so an embed built without calling
     * its setters has no URLs, and a reader must check each one for null before use.
     */
    private String liveUrl, recordingUrl, pubNubChannel, homeworkSolutionUrl, pdfUrl, homeworkUrl, sessionId, dppId, dppChannelName;

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getRecordingUrl() {
        return recordingUrl;
    }

    public void setRecordingUrl(String recordingUrl) {
        this.recordingUrl = recordingUrl;
    }

    public String getPubNubChannel() {
        return pubNubChannel;
    }

    public void setPubNubChannel(String pubNubChannel) {
        this.pubNubChannel = pubNubChannel;
    }

    public String getHomeworkSolutionUrl() {
        return homeworkSolutionUrl;
    }

    public void setHomeworkSolutionUrl(String homeworkSolutionUrl) {
        this.homeworkSolutionUrl = homeworkSolutionUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getHomeworkUrl() {
        return homeworkUrl;
    }

    public void setHomeworkUrl(String homeworkUrl) {
        this.homeworkUrl = homeworkUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDppId() {
        return dppId;
    }

    public void setDppId(String dppId) {
        this.dppId = dppId;
    }

    public String getDppChannelName() {
        return dppChannelName;
    }

    public void setDppChannelName(String dppChannelName) {
        this.dppChannelName = dppChannelName;
    }
}
