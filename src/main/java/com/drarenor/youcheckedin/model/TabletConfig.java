package com.drarenor.youcheckedin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type Tablet config.
 */

public class TabletConfig implements Parcelable {
    /**
     * The constant TAG.
     */
    private static final String TAG = TabletConfig.class.getSimpleName();
    /**
     * The constant PARCELABLE_KEY.
     */
    public static final String PARCELABLE_KEY = "key_for_tablet_config_parcels";
    /**
     * All six settings are kept as strings exactly as set, colours included, and nothing here
     * parses or validates them. Every field starts null on the no-argument path.
     */
    private String organization_id;
    private String background_image;
    private String accent_color;
    private String language_code;
    private String welcome_message;
    private String welcome_message_color;

    /**
     * Instantiates a new Tablet config.
     */
    public TabletConfig() {}

    /**
     * Instantiates a new Tablet config.
     *
     * @param in the in
     */
    public TabletConfig(Parcel in) {
        // Six strings are read in the order writeToParcel writes them. Because every slot has the
        // same type, a mismatch in order does not throw; the values just land in the wrong fields.
        this.organization_id = in.readString();
        this.background_image = in.readString();
        this.accent_color = in.readString();
        this.language_code = in.readString();
        this.welcome_message = in.readString();
        this.welcome_message_color = in.readString();
    }

    /**
     * The constant CREATOR.
     */
    public static final Parcelable.Creator<TabletConfig> CREATOR = new Parcelable.Creator<TabletConfig>() {
        @Override
        public TabletConfig createFromParcel(Parcel in) {
            return new TabletConfig(in);
        }

        @Override
        public TabletConfig[] newArray(int size) {
            return new TabletConfig[size];
        }
    };

    /**
     * Gets organization id.
     *
     * @return the organization id
     */
    public String getOrganizationId() {
        return organization_id;
    }

    /**
     * Sets organization id.
     *
     * @param organization_id the organization id
     */
    public void setOrganizationId(final String organization_id) {
        this.organization_id = organization_id;
    }

    /**
     * Gets background image.
     *
     * @return the background image
     */
    public String getBackgroundImage() {
        return background_image;
    }

    /**
     * Sets background image.
     *
     * @param background_image the background image
     */
    public void setBackgroundImage(final String background_image) {
        this.background_image = background_image;
    }

    /**
     * Gets accent color.
     *
     * @return the accent color
     */
    public String getAccentColor() {
        return accent_color;
    }

    /**
     * Sets accent color.
     *
     * @param accent_color the accent color
     */
    public void setAccentColor(final String accent_color) {
        this.accent_color = accent_color;
    }

    /**
     * Gets language code.
     *
     * @return the language code
     */
    public String getLanguageCode() {
        return language_code;
    }

    /**
     * Sets language code.
     *
     * @param language_code the language code
     */
    public void setLanguageCode(final String language_code) {
        this.language_code = language_code;
    }

    /**
     * Gets welcome message.
     *
     * @return the welcome message
     */
    public String getWelcomeMessage() {
        return welcome_message;
    }

    /**
     * Sets welcome message.
     *
     * @param welcome_message the welcome message
     */
    public void setWelcomeMessage(final String welcome_message) {
        this.welcome_message = welcome_message;
    }

    /**
     * Gets welcome message color.
     *
     * @return the welcome message color
     */
    public String getWelcomeMessageColor() {
        return welcome_message_color;
    }

    /**
     * Sets welcome message color.
     *
     * @param welcome_message_color the welcome message color
     */
    public void setWelcomeMessageColor(final String welcome_message_color) {
        this.welcome_message_color = welcome_message_color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Organization writes this object with writeParcelable, so changing this layout also changes
     * what an Organization parcel holds.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.organization_id);
        dest.writeString(this.background_image);
        dest.writeString(this.accent_color);
        dest.writeString(this.language_code);
        dest.writeString(this.welcome_message);
        dest.writeString(this.welcome_message_color);
    }
}
