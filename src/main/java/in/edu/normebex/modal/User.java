/*
 * Holds one user's profile, account and progress data as a serializable bean, plus static helpers
 * for a ladder of six named levels. getCharacterByGems turns a gem count into a level name.
 * getNextLevel, getImage and getBanner then map that name, by exact case-sensitive match, to the
 * following level and to drawable resource ids. A few instance methods derive answers from fields:
 * admin status from roles, premium status from the package type in pkg, and a capped discount from
 * referralDiscount. The rest are getters and setters that pass references through unchanged
 * without validation, so any field may be null.
 */
package in.edu.normebex.modal;

import in.edu.normebex.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class User implements Serializable {

    /**
     * Returns the level after the given one: "Nobody" leads to "Hulk" and "Captain America" to
     * "Iron Man". "Iron Man" matches no branch and wraps round to "Nobody", as does any unknown or
     * differently cased name. A null level throws NullPointerException because equals is called on
     * it.
     */
    public static String getNextLevel(String level) {
        if (level.equals("Nobody")) {
            return "Hulk";
        } else if (level.equals("Hulk")) {
            return "Thor";
        } else if (level.equals("Thor")) {
            return "Spidey";
        } else if (level.equals("Spidey")) {
            return "Captain America";
        } else if (level.equals("Captain America")) {
            return "Iron Man";
        }
        return "Nobody";
    }

    /**
     * Maps a level name to its icon drawable; "Nobody" and any unmatched name both fall back to
     * ic_icon_round, and a null name throws as in getNextLevel.
     */
    public static int getImage(String level) {
        if (level.equals("Nobody")) {
            return R.drawable.ic_icon_round;
        } else if (level.equals("Hulk")) {
            return R.drawable.hulk;
        } else if (level.equals("Thor")) {
            return R.drawable.thors;
        } else if (level.equals("Spidey")) {
            return R.drawable.spidermen;
        } else if (level.equals("Captain America")) {
            return R.drawable.captainamerica;
        } else if (level.equals("Iron Man")) {
            return R.drawable.ironmen;
        }
        return R.drawable.ic_icon_round;
    }


    /**
     * Maps a level name to its banner drawable; "Nobody", "Hulk" and any unmatched name all share
     * hulk_banner_1, so the fallback gives no sign that the name was unknown. A null name throws.
     */
    public static int getBanner(String level) {
        if (level.equals("Nobody")) {
            return R.drawable.hulk_banner_1;
        } else if (level.equals("Hulk")) {
            return R.drawable.hulk_banner_1;
        } else if (level.equals("Thor")) {
            return R.drawable.thor_banner;
        } else if (level.equals("Spidey")) {
            return R.drawable.spidermen_banner;
        } else if (level.equals("Captain America")) {
            return R.drawable.captain_banner;
        } else if (level.equals("Iron Man")) {
            return R.drawable.ironmen_banner;
        }
        return R.drawable.hulk_banner_1;
    }


    /**
     * Picks a level from a gem total using strict greater-than thresholds checked from highest
     * down, so each branch relies on the ones above having failed. Exactly 100 gems gives "Nobody"
     * and 101 gives "Hulk"; 3000 is still "Hulk" while 3001 is "Thor"; 10000 is "Captain America"
     * and only 10001 or more reaches "Iron Man". Zero and negative counts give "Nobody".
     */
    public static String getCharacterByGems(int gems) {

        if (gems > 10000) {
            return "Iron Man";
        } else if (gems > 7000) {
            return "Captain America";
        } else if (gems > 5000) {
            return "Spidey";
        } else if (gems > 3000) {
            return "Thor";
        } else if (gems > 100) {
            return "Hulk";
        } else {
            return "Nobody";
        }
    }

    /**
     * Five exam kinds that key the examDetails map; when a User is serialized, Java serialization
     * writes enum constants by name, so renaming one breaks reading back earlier data.
     */
    public enum ExamType {
        JEE_ADVANCED,
        NEET,
        AIIMS,
        JEE_MAINS,
        BIITSAT;
    }

    /**
     * String entries of pending study-mate requests; nothing in this class moves an entry from
     * here into studyMates.
     */
    private List<String> studyMateReq;

    private List<String> studyMates;

    private String instaUrl;

    /**
     * Kept apart from fbuId below despite the similar name; each has its own getter and setter,
     * and nothing here copies one into the other.
     */
    private String fbUid;

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this user's data.
     */
    public List<String> getStudyMateReq() {
        return studyMateReq;
    }

    public void setStudyMateReq(List<String> studyMateReq) {
        this.studyMateReq = studyMateReq;
    }

    public List<String> getStudyMates() {
        return studyMates;
    }

    public void setStudyMates(List<String> studyMates) {
        this.studyMates = studyMates;
    }

    public String getInstaUrl() {
        return instaUrl;
    }

    public void setInstaUrl(String instaUrl) {
        this.instaUrl = instaUrl;
    }

    public String getFbUid() {
        return fbUid;
    }

    public void setFbUid(String fbUid) {
        this.fbUid = fbUid;
    }

    /**
     * False when roles is null, otherwise whether the list holds Role.ADMIN, so a user with no
     * role list is treated as a non-admin rather than failing.
     */
    public boolean isAdmin() {
        if (roles == null)
            return false;
        return roles.contains(Role.ADMIN);
    }

    private String frmToken;

    public String getFrmToken() {
        return frmToken;
    }

    public void setFrmToken(String frmToken) {
        this.frmToken = frmToken;
    }

    /**
     * Details per exam kind; may be null, and only exam kinds present as keys have an entry.
     */
    private Map<ExamType, ExamDetails> examDetails;

    public Map<ExamType, ExamDetails> getExamDetails() {
        return examDetails;
    }

    public void setExamDetails(Map<ExamType, ExamDetails> examDetails) {
        this.examDetails = examDetails;
    }

    /**
     * Adds 10 to the stored referralDiscount, capping at 100 once the stored value exceeds 90. For
     * example, 85 gives 95, 90 gives 100 and 91 also gives 100, so the result never goes above
     * 100. There is no lower bound, so a stored -20 gives -10.
     */
    public int getNewReferralDiscount() {
        if (referralDiscount > 90) {
            return 100;
        }
        return 10 + referralDiscount;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * True when pkg's package type is TEST_SERIES or COMPLETE; a null pkg gives false. Because
     * equals is called on the constant, a null package type also gives false instead of throwing.
     */
    public boolean isTestseriesPremiumUser() {
        Date now = new Date();
        if (this.pkg == null) {
            return false;
        }
        return this.pkg != null && (PurchasePlan.PackageType.TEST_SERIES.equals(this.pkg.getPtype()) || PurchasePlan.PackageType.COMPLETE.equals(this.pkg.getPtype()));
    }

    /**
     * Same pattern for study-panel access: a STUDYPANEL or COMPLETE type qualifies, so a COMPLETE
     * package passes both premium checks.
     */
    public boolean isStudyPanelPremiumUser() {
        Date now = new Date();
        if (this.pkg == null) {
            return false;
        }
        return this.pkg != null && (PurchasePlan.PackageType.STUDYPANEL.equals(this.pkg.getPtype()) || PurchasePlan.PackageType.COMPLETE.equals(this.pkg.getPtype()));
    }

    /**
     * Creates the chapter list on first use and appends every given id, keeping order and
     * duplicates. If a list was set through setUnlockedChapters, that same list object is
     * extended, so whoever passed it sees the additions. A null argument makes addAll throw
     * NullPointerException.
     */
    public void addUnlockedChapters(List<String> cids) {
        if (unlockedChapters == null) {
            unlockedChapters = new ArrayList<>();
        }
        unlockedChapters.addAll(cids);
    }

    private String username;

    private String email;

    private String lastName;

    private String firstName;

    /**
     * Starts as a fixed remote image address rather than null, so users who never set an icon
     * still have one; setProfileIcon can replace it, including with null.
     */
    private String profileIcon = "https://lh3.googleusercontent.com/uFp_tsTJboUY7kue5XAsGA=s120";

    private SignupSource signupSrc;

    private String password;

    private String gplusId;

    private String fbuId;

    private String fbUrl;

    private String phone;

    private CourseType signedUpFor;

    private int targetYear;

    private String studyingIn;

    private List<LiveCoursePkgEmb> liveCoursePkgList;

    private boolean smsNotifications;

    private boolean emailNotifications;


    /**
     * The purchased plan whose package type decides both premium checks; null means neither check
     * passes.
     */
    private PurchasePlan pkg;

    /**
     * Read by isAdmin, which treats a null list as having no admin role.
     */
    private List<Role> roles;

    private boolean isEmailVerified;

    private boolean isMobileVerified;

    private String parentEmail;

    private String referredBy;

    private String referralCode;

    /**
     * Raw stored value; getNewReferralDiscount adds 10 and caps at 100 to give the applied
     * discount.
     */
    private short referralDiscount;

    private String board;

    /**
     * Stays null until addUnlockedChapters first runs or the setter is called.
     */
    private List<String> unlockedChapters;

    private String id;

    private CurrAcademicUser currAcademicUser;

    private CurrAcademicStudent currAcademicStudent;

    private String instituteId;

    private TeacherExtraDetail teacherExtraDetail;

    private float walletAmount;

    private Set<String> subscribedSubjectIds;

    private Address address;

    private float rating;

    private int ratingCount;

    private UserEmb parent;

    private int dailyTarget;

    private List<TuitionPackage> pkgs;

    private boolean dialyMsgSrvc;

    /**
     * Both minute counters are independent longs; nothing in this class updates one when the other
     * changes.
     */
    private long freeLiveMinutesLeft;

    private long freeLiveMinutesUsed;

    private ChallengeEmb challenge;

    private int referralMoney;

    private List<String> followingIds;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getProfileIcon() {
        return profileIcon;
    }

    public void setProfileIcon(String profileIcon) {
        this.profileIcon = profileIcon;
    }

    public SignupSource getSignupSrc() {
        return signupSrc;
    }

    public void setSignupSrc(SignupSource signupSrc) {
        this.signupSrc = signupSrc;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGplusId() {
        return gplusId;
    }

    public void setGplusId(String gplusId) {
        this.gplusId = gplusId;
    }

    public String getFbuId() {
        return fbuId;
    }

    public void setFbuId(String fbuId) {
        this.fbuId = fbuId;
    }

    public String getFbUrl() {
        return fbUrl;
    }

    public void setFbUrl(String fbUrl) {
        this.fbUrl = fbUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public CourseType getSignedUpFor() {
        return signedUpFor;
    }

    public void setSignedUpFor(CourseType signedUpFor) {
        this.signedUpFor = signedUpFor;
    }

    public int getTargetYear() {
        return targetYear;
    }

    public void setTargetYear(int targetYear) {
        this.targetYear = targetYear;
    }

    public String getStudyingIn() {
        return studyingIn;
    }

    public void setStudyingIn(String studyingIn) {
        this.studyingIn = studyingIn;
    }

    public List<LiveCoursePkgEmb> getLiveCoursePkgList() {
        return liveCoursePkgList;
    }

    public void setLiveCoursePkgList(List<LiveCoursePkgEmb> liveCoursePkgList) {
        this.liveCoursePkgList = liveCoursePkgList;
    }

    public boolean isSmsNotifications() {
        return smsNotifications;
    }

    public void setSmsNotifications(boolean smsNotifications) {
        this.smsNotifications = smsNotifications;
    }

    public boolean isEmailNotifications() {
        return emailNotifications;
    }

    public void setEmailNotifications(boolean emailNotifications) {
        this.emailNotifications = emailNotifications;
    }

    public PurchasePlan getPkg() {
        return pkg;
    }

    public void setPkg(PurchasePlan pkg) {
        this.pkg = pkg;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    public boolean isEmailVerified() {
        return isEmailVerified;
    }

    public void setIsEmailVerified(boolean isEmailVerified) {
        this.isEmailVerified = isEmailVerified;
    }

    public boolean isMobileVerified() {
        return isMobileVerified;
    }

    public void setIsMobileVerified(boolean isMobileVerified) {
        this.isMobileVerified = isMobileVerified;
    }

    public String getParentEmail() {
        return parentEmail;
    }

    public void setParentEmail(String parentEmail) {
        this.parentEmail = parentEmail;
    }

    public String getReferredBy() {
        return referredBy;
    }

    public void setReferredBy(String referredBy) {
        this.referredBy = referredBy;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public short getReferralDiscount() {
        return referralDiscount;
    }

    public void setReferralDiscount(short referralDiscount) {
        this.referralDiscount = referralDiscount;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public List<String> getUnlockedChapters() {
        return unlockedChapters;
    }

    public void setUnlockedChapters(List<String> unlockedChapters) {
        this.unlockedChapters = unlockedChapters;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CurrAcademicUser getCurrAcademicUser() {
        return currAcademicUser;
    }

    public void setCurrAcademicUser(CurrAcademicUser currAcademicUser) {
        this.currAcademicUser = currAcademicUser;
    }

    public CurrAcademicStudent getCurrAcademicStudent() {
        return currAcademicStudent;
    }

    public void setCurrAcademicStudent(CurrAcademicStudent currAcademicStudent) {
        this.currAcademicStudent = currAcademicStudent;
    }

    public String getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(String instituteId) {
        this.instituteId = instituteId;
    }

    public TeacherExtraDetail getTeacherExtraDetail() {
        return teacherExtraDetail;
    }

    public void setTeacherExtraDetail(TeacherExtraDetail teacherExtraDetail) {
        this.teacherExtraDetail = teacherExtraDetail;
    }

    public float getWalletAmount() {
        return walletAmount;
    }

    public void setWalletAmount(float walletAmount) {
        this.walletAmount = walletAmount;
    }

    public Set<String> getSubscribedSubjectIds() {
        return subscribedSubjectIds;
    }

    public void setSubscribedSubjectIds(Set<String> subscribedSubjectIds) {
        this.subscribedSubjectIds = subscribedSubjectIds;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public UserEmb getParent() {
        return parent;
    }

    public void setParent(UserEmb parent) {
        this.parent = parent;
    }

    public int getDailyTarget() {
        return dailyTarget;
    }

    public void setDailyTarget(int dailyTarget) {
        this.dailyTarget = dailyTarget;
    }

    public List<TuitionPackage> getPkgs() {
        return pkgs;
    }

    public void setPkgs(List<TuitionPackage> pkgs) {
        this.pkgs = pkgs;
    }

    public boolean isDialyMsgSrvc() {
        return dialyMsgSrvc;
    }

    public void setDialyMsgSrvc(boolean dialyMsgSrvc) {
        this.dialyMsgSrvc = dialyMsgSrvc;
    }

    public long getFreeLiveMinutesLeft() {
        return freeLiveMinutesLeft;
    }

    public void setFreeLiveMinutesLeft(long freeLiveMinutesLeft) {
        this.freeLiveMinutesLeft = freeLiveMinutesLeft;
    }

    public long getFreeLiveMinutesUsed() {
        return freeLiveMinutesUsed;
    }

    public void setFreeLiveMinutesUsed(long freeLiveMinutesUsed) {
        this.freeLiveMinutesUsed = freeLiveMinutesUsed;
    }

    public ChallengeEmb getChallenge() {
        return challenge;
    }

    public void setChallenge(ChallengeEmb challenge) {
        this.challenge = challenge;
    }

    public int getReferralMoney() {
        return referralMoney;
    }

    public void setReferralMoney(int referralMoney) {
        this.referralMoney = referralMoney;
    }

    public List<String> getFollowingIds() {
        return followingIds;
    }

    public void setFollowingIds(List<String> followingIds) {
        this.followingIds = followingIds;
    }

}
