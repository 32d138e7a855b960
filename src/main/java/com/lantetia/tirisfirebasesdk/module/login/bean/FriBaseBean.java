/*
 * Holds one optional user profile made of a token, email, display name and photo URL, reached
 * through plain getters and setters.
 */
package com.lantetia.tirisfirebasesdk.module.login.bean;

public class FriBaseBean {

    /**
     * Profile is an inner, non-static class, so creating one needs an enclosing instance, as in
     * bean.new Profile().
     */
    public class Profile {
        String token;

        public String getToken() {
            return token;
        }

        public String getEmail() {
            return email;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        String email;
        String displayName;
        String photoUrl;

        public void setToken(String token) {
            this.token = token;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }
    }

    /**
     * Stays null until setProfile is called.
     */
    Profile profile;

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
