/*
 * Plain data holder whose constructors each fill a different subset of fields: a source with its
 * size and checked state, a user profile, or a media count with a name. Fields a constructor
 * doesn't take keep their Java defaults of null, 0 or false until a setter runs.
 */
package com.melveria.bluecanvasuserapp2.model.vo;

public class InstagramVo {
    private String source;
    private long fileSize;
    private boolean checkedState;

    private String username;
    private String profile_picture;
    private String id;
    private String full_name;

    /**
     * The count is kept as a String, so no number parsing happens here.
     */
    private String media_count;
    private String name;
    private String email;

    /**
     * Leaves every field at its default, for callers that fill it only through setters.
     */
    public InstagramVo(){
    }

    public InstagramVo(String username, String profile_picture, String id, String full_name) {

        this.username = username;
        this.profile_picture = profile_picture;
        this.id = id;
        this.full_name = full_name;
    }

    /**
     * Leaves fileSize at 0, which can't be told apart from a real zero size.
     */
    public InstagramVo(String source, boolean checkedState) {
        this.source = source;
        this.checkedState = checkedState;
    }

    public InstagramVo(String source, long fileSize, boolean checkedState) {
        this.source = source;
        this.fileSize = fileSize;
        this.checkedState = checkedState;
    }

    /**
     * Both arguments are Strings, so this differs from the (String, boolean) constructor only by
     * the second type; passing a boolean picks the source constructor instead.
     */
    public InstagramVo(String media_count, String name) {
        this.media_count = media_count;
        this.name = name;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setCheckedState(boolean checkedState) {
        this.checkedState = checkedState;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getSource() {
        return source;
    }

    /**
     * checkedState is false for any object built by a constructor that doesn't take it.
     */
    public boolean isCheckedState() {
        return checkedState;
    }

    public void setProfile_picture(String profile_picture) {
        this.profile_picture = profile_picture;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getMedia_count() {
        return media_count;
    }

    public void setMedia_count(String media_count) {
        this.media_count = media_count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * No constructor sets email, so it stays null unless setEmail is called.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
