package com.jalnorix.connect_mp.APIResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConstituencyList {

    /**
     * Every value is held as a String, including ids and phone numbers. A key missing from the
     * JSON leaves its field null, so each getter here may return null.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("constituency_name")
    @Expose
    private String constituencyName;
    @SerializedName("state")
    @Expose
    private String state;
    /**
     * mp_id is a separate key from id, so the two are not interchangeable when identifying an
     * entry.
     */
    @SerializedName("mp_id")
    @Expose
    private String mpId;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("party_name")
    @Expose
    private String partyName;
    /**
     * There are two work numbers and two personal numbers in separate slots. Any of the four may
     * be null on its own, so code choosing a number has to check each slot.
     */
    @SerializedName("work_phone1")
    @Expose
    private String workPhone1;
    @SerializedName("work_phone2")
    @Expose
    private String workPhone2;
    @SerializedName("personal_phone1")
    @Expose
    private String personalPhone1;
    @SerializedName("personal_phone2")
    @Expose
    private String personalPhone2;
    /**
     * Work and personal addresses are separate fields, and either may be absent.
     */
    @SerializedName("work_email")
    @Expose
    private String workEmail;
    @SerializedName("personal_email")
    @Expose
    private String personalEmail;
    /**
     * image and party_image are stored as received. Nothing in this class checks that they are
     * URLs or that they are non-empty.
     */
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Social media and website fields pass through unchanged, with no trimming or format check. An
     * empty string and null are both possible and are kept distinct.
     */
    @SerializedName("facebook")
    @Expose
    private String facebook;
    @SerializedName("twitter")
    @Expose
    private String twitter;
    @SerializedName("instagram")
    @Expose
    private String instagram;
    @SerializedName("youtube")
    @Expose
    private String youtube;
    @SerializedName("website_official")
    @Expose
    private String websiteOfficial;
    @SerializedName("website_personal")
    @Expose
    private String websitePersonal;
    @SerializedName("party_image")
    @Expose
    private String partyImage;
    /**
     * whatsapp is held apart from the four phone fields. A null here says nothing about whether
     * those fields are set.
     */
    @SerializedName("whatsapp")
    @Expose
    private String whatsapp;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        // Gson writes the fields directly by reflection, so setters like this one are not called
        // while parsing. They matter only when code builds or edits an entry by hand. They do no
        // checking and store null or empty values exactly as given.
        this.id = id;
    }

    /**
     * @return The constituencyName
     */
    public String getConstituencyName() {
        return constituencyName;
    }

    /**
     * @param constituencyName The constituency_name
     */
    public void setConstituencyName(String constituencyName) {
        this.constituencyName = constituencyName;
    }

    /**
     * @return The state
     */
    public String getState() {
        return state;
    }

    /**
     * @param state The state
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * @return The mpId
     */
    public String getMpId() {
        return mpId;
    }

    /**
     * @param mpId The mp_id
     */
    public void setMpId(String mpId) {
        this.mpId = mpId;
    }

    /**
     * @return The firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName The first_name
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @return The lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName The last_name
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return The partyName
     */
    public String getPartyName() {
        return partyName;
    }

    /**
     * @param partyName The party_name
     */
    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /**
     * @return The workPhone1
     */
    public String getWorkPhone1() {
        return workPhone1;
    }

    /**
     * @param workPhone1 The work_phone1
     */
    public void setWorkPhone1(String workPhone1) {
        this.workPhone1 = workPhone1;
    }

    /**
     * @return The workPhone2
     */
    public String getWorkPhone2() {
        return workPhone2;
    }

    /**
     * @param workPhone2 The work_phone2
     */
    public void setWorkPhone2(String workPhone2) {
        this.workPhone2 = workPhone2;
    }

    /**
     * @return The personalPhone1
     */
    public String getPersonalPhone1() {
        return personalPhone1;
    }

    /**
     * @param personalPhone1 The personal_phone1
     */
    public void setPersonalPhone1(String personalPhone1) {
        this.personalPhone1 = personalPhone1;
    }

    /**
     * @return The personalPhone2
     */
    public String getPersonalPhone2() {
        return personalPhone2;
    }

    /**
     * @param personalPhone2 The personal_phone2
     */
    public void setPersonalPhone2(String personalPhone2) {
        this.personalPhone2 = personalPhone2;
    }

    /**
     * @return The workEmail
     */
    public String getWorkEmail() {
        return workEmail;
    }

    /**
     * @param workEmail The work_email
     */
    public void setWorkEmail(String workEmail) {
        this.workEmail = workEmail;
    }

    /**
     * @return The personalEmail
     */
    public String getPersonalEmail() {
        return personalEmail;
    }

    /**
     * @param personalEmail The personal_email
     */
    public void setPersonalEmail(String personalEmail) {
        this.personalEmail = personalEmail;
    }

    /**
     * @return The image
     */
    public String getImage() {
        return image;
    }

    /**
     * @param image The image
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * @return The facebook
     */
    public String getFacebook() {
        return facebook;
    }

    /**
     * @param facebook The facebook
     */
    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    /**
     * @return The twitter
     */
    public String getTwitter() {
        return twitter;
    }

    /**
     * @param twitter The twitter
     */
    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    /**
     * @return The instagram
     */
    public String getInstagram() {
        return instagram;
    }

    /**
     * @param instagram The instagram
     */
    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    /**
     * @return The youtube
     */
    public String getYoutube() {
        return youtube;
    }

    /**
     * @param youtube The youtube
     */
    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    /**
     * @return The websiteOfficial
     */
    public String getWebsiteOfficial() {
        return websiteOfficial;
    }

    /**
     * @param websiteOfficial The website_official
     */
    public void setWebsiteOfficial(String websiteOfficial) {
        this.websiteOfficial = websiteOfficial;
    }

    /**
     * @return The websitePersonal
     */
    public String getWebsitePersonal() {
        return websitePersonal;
    }

    /**
     * @param websitePersonal The website_personal
     */
    public void setWebsitePersonal(String websitePersonal) {
        this.websitePersonal = websitePersonal;
    }


    /**
     * @return The party_image
     */
    public String getPartyImage() {
        return partyImage;
    }

    /**
     * Declared between the party image getter and setter. Member order does not affect how Gson
     * maps the fields.
     */
    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    /**
     * @param partyImage The party_image
     */
    public void setPartyImage(String partyImage) {
        this.partyImage = partyImage;
    }
}
