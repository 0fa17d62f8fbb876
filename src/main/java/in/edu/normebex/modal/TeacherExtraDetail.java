/*
 * Holds a teacher's extended profile as a mutable, Serializable bean: identity documents, contact
 * and profile links, teaching grades and boards, weekly hours, charges, experience counts,
 * academic records, language skills and address. Each private field is read and written only
 * through its own getter and setter. None of them validates input, sets defaults beyond Java's
 * zero, false and null, or derives one value from another. Two nested enums fix the languages and
 * skills that the language-skill map uses as keys and values.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TeacherExtraDetail implements Serializable {
  private String instituteId;
  private String profilePicUrl;
  private String whatsApp;
  private String profileSummary;
  private String gender;
  private String maritalStatus;
  /**
   * Kept as a raw long with no conversion or range check here; it stays 0 until setDob is called.
   */
  private long dob;
  /**
   * Separate from totalExp and totalHomeTutionExp; no code here keeps these three counts
   * consistent with each other.
   */
  private int experience;
  /**
   * The setters store the caller's list reference and the getters return it, so changes made
   * through either side show up in this object.
   */
  private List<String> grades;
  private List<String> boards;
  private int weekDayHours;
  private int weekEndHours;
  /**
   * Number, picture URL and file string are three independent fields; nothing checks that they
   * describe the same card, and the same holds for the PAN fields.
   */
  private String adharCardNo;
  private String adharPicUrl;
  private String adharCardFile;
  private String panCardNo;
  private String panCardPicUrl;
  private String panCardFile;
  private String resumeUrl;
  private String homeTutionLocalities;
  /**
   * Plain ints with no unit or range; the default 0 cannot be told apart from a charge that was
   * set to zero.
   */
  private int minHourlyCharge;
  private int minMonthlyCharge;
  /**
   * The boolean getter uses the is-prefix, so bean-style tools see a property spelled exactly like
   * this field; renaming it changes that property name.
   */
  private boolean weekEndAvailablity;
  private int totalExp;
  private int totalHomeTutionExp;
  private String workedInstituteName;
  private String rolesResponsibilities;
  private String designation;
  /**
   * Exposed as getCourseSubjectMap/setCourseSubjectMap, so bean-style tools see a property named
   * courseSubjectMap. It is held as plain text, and nothing here parses or checks it.
   */
  private String courseSubjectMapString;
  private List<AcademicDetail> academicDetails;
  /**
   * Maps each language to the skills held in it; because the values are Lists, the same skill can
   * appear twice for one language.
   */
  private Map<Lang, List<LangSkill>> langSkills;
  /**
   * Java serialization of this object also walks the nested Address, AcademicDetail and collection
   * objects, so each one stored must be serializable at run time or writing throws
   * NotSerializableException.
   */
  private Address address;
  private float profilePercentage;

  public Map<Lang, List<LangSkill>> getLangSkills() {
    return langSkills;
  }

  public void setLangSkills(Map<Lang, List<LangSkill>> langSkills) {
    this.langSkills = langSkills;
  }

  public String getInstituteId() {
    return instituteId;
  }

  public void setInstituteId(String instituteId) {
    this.instituteId = instituteId;
  }

  public String getWhatsApp() {
    return whatsApp;
  }

  public void setWhatsApp(String whatsApp) {
    this.whatsApp = whatsApp;
  }

  public String getProfilePicUrl() {
    return profilePicUrl;
  }

  public void setProfilePicUrl(String profilePicUrl) {
    this.profilePicUrl = profilePicUrl;
  }

  public String getProfileSummary() {
    return profileSummary;
  }

  public void setProfileSummary(String profileSummary) {
    this.profileSummary = profileSummary;
  }

  public String getGender() {
    return gender;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public String getMaritalStatus() {
    return maritalStatus;
  }

  public void setMaritalStatus(String maritalStatus) {
    this.maritalStatus = maritalStatus;
  }

  public long getDob() {
    return dob;
  }

  public void setDob(long dob) {
    this.dob = dob;
  }

  public int getExperience() {
    return experience;
  }

  public void setExperience(int experience) {
    this.experience = experience;
  }

  public List<String> getGrades() {
    return grades;
  }

  public void setGrades(List<String> grades) {
    this.grades = grades;
  }

  public List<String> getBoards() {
    return boards;
  }

  public void setBoards(List<String> boards) {
    this.boards = boards;
  }

  public int getWeekDayHours() {
    return weekDayHours;
  }

  public void setWeekDayHours(int weekDayHours) {
    this.weekDayHours = weekDayHours;
  }

  public int getWeekEndHours() {
    return weekEndHours;
  }

  public void setWeekEndHours(int weekEndHours) {
    this.weekEndHours = weekEndHours;
  }

  public String getAdharCardNo() {
    return adharCardNo;
  }

  public void setAdharCardNo(String adharCardNo) {
    this.adharCardNo = adharCardNo;
  }

  public String getAdharPicUrl() {
    return adharPicUrl;
  }

  public void setAdharPicUrl(String adharPicUrl) {
    this.adharPicUrl = adharPicUrl;
  }

  public String getAdharCardFile() {
    return adharCardFile;
  }

  public void setAdharCardFile(String adharCardFile) {
    this.adharCardFile = adharCardFile;
  }

  public String getPanCardNo() {
    return panCardNo;
  }

  public void setPanCardNo(String panCardNo) {
    this.panCardNo = panCardNo;
  }

  public String getPanCardPicUrl() {
    return panCardPicUrl;
  }

  public void setPanCardPicUrl(String panCardPicUrl) {
    this.panCardPicUrl = panCardPicUrl;
  }

  public String getPanCardFile() {
    return panCardFile;
  }

  public void setPanCardFile(String panCardFile) {
    this.panCardFile = panCardFile;
  }

  public String getResumeUrl() {
    return resumeUrl;
  }

  public void setResumeUrl(String resumeUrl) {
    this.resumeUrl = resumeUrl;
  }

  public String getHomeTutionLocalities() {
    return homeTutionLocalities;
  }

  public void setHomeTutionLocalities(String homeTutionLocalities) {
    this.homeTutionLocalities = homeTutionLocalities;
  }

  public int getMinHourlyCharge() {
    return minHourlyCharge;
  }

  public void setMinHourlyCharge(int minHourlyCharge) {
    this.minHourlyCharge = minHourlyCharge;
  }

  public int getMinMonthlyCharge() {
    return minMonthlyCharge;
  }

  public void setMinMonthlyCharge(int minMonthlyCharge) {
    this.minMonthlyCharge = minMonthlyCharge;
  }

  public boolean isWeekEndAvailablity() {
    return weekEndAvailablity;
  }

  public void setWeekEndAvailablity(boolean weekEndAvailablity) {
    this.weekEndAvailablity = weekEndAvailablity;
  }

  public int getTotalExp() {
    return totalExp;
  }

  public void setTotalExp(int totalExp) {
    this.totalExp = totalExp;
  }

  public int getTotalHomeTutionExp() {
    return totalHomeTutionExp;
  }

  public void setTotalHomeTutionExp(int totalHomeTutionExp) {
    this.totalHomeTutionExp = totalHomeTutionExp;
  }

  public String getWorkedInstituteName() {
    return workedInstituteName;
  }

  public void setWorkedInstituteName(String workedInstituteName) {
    this.workedInstituteName = workedInstituteName;
  }

  public String getDesignation() {
    return designation;
  }

  public void setDesignation(String designation) {
    this.designation = designation;
  }

  public String getRolesResponsibilities() {
    return rolesResponsibilities;
  }

  public void setRolesResponsibilities(String rolesResponsibilities) {
    this.rolesResponsibilities = rolesResponsibilities;
  }

  public Address getAddress() {
    return address;
  }

  public void setAddress(Address address) {
    this.address = address;
  }

  /**
   * Java serialization and Enum.valueOf go by constant name, so renaming a constant breaks stored
   * values, while reordering changes only ordinal().
   */
  public enum Lang {
    English, Hindi, Gujarati, Bengali, Telugu
  }

  public enum LangSkill {
    Speak, Read, Write, Listen
  }

  public float getProfilePercentage() {
    return profilePercentage;
  }

  public void setProfilePercentage(float profilePercentage) {
    this.profilePercentage = profilePercentage;
  }

  /**
   * The accessor name differs from the backing field courseSubjectMapString; both accessors read
   * and write that one string.
   */
  public String getCourseSubjectMap() {
    return courseSubjectMapString;
  }

  public void setCourseSubjectMap(String courseSubjectMap) {
    this.courseSubjectMapString = courseSubjectMap;
  }

  public List<AcademicDetail> getAcademicDetails() { return academicDetails; }

  public void setAcademicDetails(List<AcademicDetail> academicDetails) { this.academicDetails = academicDetails; }
}
