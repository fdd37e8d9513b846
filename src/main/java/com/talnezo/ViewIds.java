/*
 * Gives Java code second names for view ids and for two styleable arrays, each field a copy of the
 * generated R value with the same name. Nothing is computed here: the outer class and its two
 * nested holders only hold static values and cannot be instantiated. A value from here can be
 * passed anywhere an R.id value is accepted, such as findViewById, and the arrays work wherever an
 * R.styleable array does.
 */
package com.talnezo;

/**
 * View ids and styleables under the names some screens and widgets use. Each value is the
 * generated R value of the same name, so a layout that declares {@code @+id/name} is found
 * through {@code ViewIds.name} as through {@code R.id.name}.
 */
public final class ViewIds {

    /**
     * Private so the holder is never instantiated; only its static fields are meant to be read.
     */
    private ViewIds() {
    }

    /**
     * Each field equals its R.id twin, so comparing a view's getId() against either name gives the
     * same answer. If an id is renamed or removed in a layout, the matching line here stops
     * compiling until it is changed too.
     */
    public static final int appBarLayoutTab = R.id.appBarLayoutTab;
    /**
     * The business_header_ ids must already be declared in a layout, because each line reads an
     * existing R.id field.
     */
    public static final int business_header_address = R.id.business_header_address;
    public static final int business_header_btnFavorite = R.id.business_header_btnFavorite;
    public static final int business_header_distance = R.id.business_header_distance;
    public static final int business_header_heartFavorites = R.id.business_header_heartFavorites;
    public static final int business_header_name = R.id.business_header_name;
    public static final int business_header_starRating = R.id.business_header_starRating;
    /**
     * Price and discount each have a value id and a separate _label id, so they are two distinct
     * views to look up.
     */
    public static final int business_resume_confirm = R.id.business_resume_confirm;
    public static final int business_resume_confirm_button = R.id.business_resume_confirm_button;
    public static final int business_resume_date = R.id.business_resume_date;
    public static final int business_resume_discount = R.id.business_resume_discount;
    public static final int business_resume_discount_label = R.id.business_resume_discount_label;
    public static final int business_resume_edit = R.id.business_resume_edit;
    public static final int business_resume_price = R.id.business_resume_price;
    public static final int business_resume_price_label = R.id.business_resume_price_label;
    public static final int business_resume_professional = R.id.business_resume_professional;
    public static final int business_resume_professional_icon = R.id.business_resume_professional_icon;
    public static final int business_resume_service = R.id.business_resume_service;
    public static final int business_resume_service_description = R.id.business_resume_service_description;
    public static final int business_resume_total = R.id.business_resume_total;
    /**
     * The menu_ ids are plain aliases; any new menu entry needs its id declared in a layout before
     * a line can be added here.
     */
    public static final int image_menu_close = R.id.image_menu_close;
    public static final int menu_about = R.id.menu_about;
    public static final int menu_account = R.id.menu_account;
    public static final int menu_container = R.id.menu_container;
    public static final int menu_logout = R.id.menu_logout;
    public static final int menu_notifications = R.id.menu_notifications;
    public static final int menu_schedules = R.id.menu_schedules;
    public static final int menu_share = R.id.menu_share;
    /**
     * The profile address ids pair a row id with a _value id for home, work and other1 to other3,
     * so each slot means two lookups.
     */
    public static final int profile_address_home = R.id.profile_address_home;
    public static final int profile_address_home_value = R.id.profile_address_home_value;
    public static final int profile_address_other1 = R.id.profile_address_other1;
    public static final int profile_address_other1_value = R.id.profile_address_other1_value;
    public static final int profile_address_other2 = R.id.profile_address_other2;
    public static final int profile_address_other2_value = R.id.profile_address_other2_value;
    public static final int profile_address_other3 = R.id.profile_address_other3;
    public static final int profile_address_other3_value = R.id.profile_address_other3_value;
    public static final int profile_address_work = R.id.profile_address_work;
    public static final int profile_address_work_value = R.id.profile_address_work_value;
    /**
     * The profile_cb_, profile_cv_, profile_iv_, profile_sb_ and profile_tv_ prefixes are kept
     * exactly as the R fields spell them; nothing is renamed.
     */
    public static final int profile_cb_analytics = R.id.profile_cb_analytics;
    public static final int profile_cb_email = R.id.profile_cb_email;
    public static final int profile_cb_notification = R.id.profile_cb_notification;
    public static final int profile_cb_sms = R.id.profile_cb_sms;
    public static final int profile_cv_address = R.id.profile_cv_address;
    public static final int profile_cv_config = R.id.profile_cv_config;
    public static final int profile_cv_personal = R.id.profile_cv_personal;
    public static final int profile_iv_edit = R.id.profile_iv_edit;
    public static final int profile_iv_photo = R.id.profile_iv_photo;
    public static final int profile_iv_points = R.id.profile_iv_points;
    public static final int profile_sb_distance = R.id.profile_sb_distance;
    public static final int profile_tv_beautypoints = R.id.profile_tv_beautypoints;
    public static final int profile_tv_distance = R.id.profile_tv_distance;
    public static final int profile_tv_name = R.id.profile_tv_name;
    public static final int profile_tv_points = R.id.profile_tv_points;
    /**
     * viewpager has no screen prefix, and R gives one value to every layout that declares
     * @+id/viewpager, so this field matches whichever of those layouts is inflated.
     */
    public static final int viewpager = R.id.viewpager;

    /** Attribute arrays of the professional widgets. */
    public static final class Styleable {
        /**
         * Private like the outer constructor; Styleable only carries the ProfTextView array.
         */
        private Styleable() {
        }

        /** Indices: 0 hint, 1 icon, 2 text. */
        public static final int[] ProfTextView = R.styleable.ProfTextView;
    }

    /** Attribute arrays of the sign-form widgets (BDEditText, and BDSpinner, which reads the same array). */
    public static final class ProfStyleables {
        /**
         * The indices in the comment below are positions in the generated array; declaring another
         * attribute in the styleable can renumber them, so that comment must be kept in step.
         */
        private ProfStyleables() {
        }

        /**
         * Indices: 0 input type, 1 enabled, 2 hide bottom line, 3 label, 4 end margin,
         * 5 short label, 6 required.
         */
        public static final int[] BDEditText = R.styleable.BDEditText;
    }
}
