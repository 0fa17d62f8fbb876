/*
 * Represents one chat conversation or message entry: its id, content, sender details, channel
 * names, single or group type, member and notify ids, the replies in messagesList, the latest
 * reply, the sender and recipient users, counters, and optional reply-to and dpp details. Every
 * member is a field with a plain getter and setter, and no method reads one field to compute
 * another. Callers therefore keep related values in step, for example lastMessage with the list
 * and unreadCount with the counters.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class Message implements Serializable {
    private String id, content, name, imageUrl, userId, channelName, frmChannel, mediaMaterialId;
    /**
     * CourseType is declared outside this file; GroupType is the nested enum below, which other
     * code names as Message.GroupType.
     */
    private CourseType courseType;
    private GroupType groupType;
    private List<String> userIds;
    private List<String> notifyIds;
    private boolean chatTerminate;
    /**
     * Declared as LinkedList rather than List, so setMessagesList accepts only a LinkedList, and
     * callers get LinkedList operations such as getLast and addFirst on the returned reference.
     */
    private LinkedList<MessageReply> messagesList;
    /**
     * Both are primitives explicitly started at 0, which matches the Java default; nothing here
     * increments unreadCount, so it changes only through setUnreadCount.
     */
    private long timestamp = 0, unreadCount = 0;
    /**
     * Primitive flags default to false; replyMsg is independent of the replyMsg strings below, so
     * a message with replyMsg false may still carry reply text if a caller set it.
     */
    private boolean recepientCounter, senderCounter, replyMsg;
    /**
     * These four reply fields hold the replied-to message's user name, user id, text and URL;
     * calling setReplyMsg(false) leaves them as they were.
     */
    private String replyMsgUserName;
    private String replyMsgUserId;
    private String replyMsgText, replyMsgUrl;
    private String title;
    private String profilePic;
    /**
     * Named ddpId, so its accessors are getDdpId and setDdpId, while the neighbouring fields use
     * the dpp spelling; each of them is set separately.
     */
    private String ddpId;
    private long dppDate;
    private String dppChannelName;
    /**
     * Held as int, unlike the long unreadCount, and changed only through their setters; e.g. a
     * list of 5 replies does not make senderMsgs 5 unless a caller stores 5.
     */
    private int recepientMsgs, senderMsgs;
    private boolean admin;
    /**
     * Stored on its own rather than read from the tail of messagesList, so with three replies in
     * the list getLastMessage still returns null until setLastMessage is called.
     */
    private MessageReply lastMessage;
    private UserEmb senderUser, recepientUser;
    /**
     * A long kept separate from timestamp, each with its own setter; both read 0 until set.
     */
    private long timeToken;
    private int notifyInt;

    /**
     * Distinguishes a one-to-one conversation from a group; userIds is a separate list, so a
     * SINGLE value places no limit on how many ids it holds.
     */
    public enum GroupType {
        SINGLE, GROUP
    }

    public boolean isReplyMsg() {
        return replyMsg;
    }

    public void setReplyMsg(boolean replyMsg) {
        this.replyMsg = replyMsg;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public UserEmb getSenderUser() {
        return senderUser;
    }

    public void setSenderUser(UserEmb senderUser) {
        this.senderUser = senderUser;
    }

    public UserEmb getRecepientUser() {
        return recepientUser;
    }

    public void setRecepientUser(UserEmb recepientUser) {
        this.recepientUser = recepientUser;
    }

    public MessageReply getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(MessageReply lastMessage) {
        this.lastMessage = lastMessage;
    }

    public boolean isRecepientCounter() {
        return recepientCounter;
    }

    public void setRecepientCounter(boolean recepientCounter) {
        this.recepientCounter = recepientCounter;
    }

    public boolean isSenderCounter() {
        return senderCounter;
    }

    public void setSenderCounter(boolean senderCounter) {
        this.senderCounter = senderCounter;
    }

    public LinkedList<MessageReply> getMessagesList() {
        return messagesList;
    }

    public void setMessagesList(LinkedList<MessageReply> messagesList) {
        this.messagesList = messagesList;
    }

    public String getMediaMaterialId() {
        return mediaMaterialId;
    }

    public void setMediaMaterialId(String mediaMaterialId) {
        this.mediaMaterialId = mediaMaterialId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isChatTerminate() {
        return chatTerminate;
    }

    public void setChatTerminate(boolean chatTerminate) {
        this.chatTerminate = chatTerminate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public int getRecepientMsgs() {
        return recepientMsgs;
    }

    public void setRecepientMsgs(int recepientMsgs) {
        this.recepientMsgs = recepientMsgs;
    }


    public int getSenderMsgs() {
        return senderMsgs;
    }

    public void setSenderMsgs(int senderMsgs) {
        this.senderMsgs = senderMsgs;
    }


    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }


    public String getFrmChannel() {
        return frmChannel;
    }

    public void setFrmChannel(String frmChannel) {
        this.frmChannel = frmChannel;
    }


    public CourseType getCourseType() {
        return courseType;
    }

    public void setCourseType(CourseType courseType) {
        this.courseType = courseType;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }


    public List<String> getNotifyIds() {
        return notifyIds;
    }

    public void setNotifyIds(List<String> notifyIds) {
        this.notifyIds = notifyIds;
    }

    public String getReplyMsgUserName() {
        return replyMsgUserName;
    }

    public void setReplyMsgUserName(String replyMsgUserName) {
        this.replyMsgUserName = replyMsgUserName;
    }

    public String getReplyMsgUserId() {
        return replyMsgUserId;
    }

    public void setReplyMsgUserId(String replyMsgUserId) {
        this.replyMsgUserId = replyMsgUserId;
    }

    public String getReplyMsgText() {
        return replyMsgText;
    }

    public void setReplyMsgText(String replyMsgText) {
        this.replyMsgText = replyMsgText;
    }

    public String getReplyMsgUrl() {
        return replyMsgUrl;
    }

    public void setReplyMsgUrl(String replyMsgUrl) {
        this.replyMsgUrl = replyMsgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getDdpId() {
        return ddpId;
    }

    public void setDdpId(String ddpId) {
        this.ddpId = ddpId;
    }

    public long getDppDate() {
        return dppDate;
    }

    public void setDppDate(long dppDate) {
        this.dppDate = dppDate;
    }

    public String getDppChannelName() {
        return dppChannelName;
    }

    public void setDppChannelName(String dppChannelName) {
        this.dppChannelName = dppChannelName;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getTimeToken() {
        return timeToken;
    }

    public void setTimeToken(long timeToken) {
        this.timeToken = timeToken;
    }

    public int getNotifyInt() {
        return notifyInt;
    }

    public void setNotifyInt(int notifyInt) {
        this.notifyInt = notifyInt;
    }


}
