/*
 * Holds the server endpoint URLs and the string keys used for request parameters and for values
 * passed between screens. Each endpoint field below is built once from BASE_URL when the class is
 * initialized, so reassigning BASE_URL later does not change those fields. Only code that joins
 * BASE_URL at call time, as the fragments do, picks up a new value. All fields are public, static
 * and non-final, so any code can reassign them.
 */
package com.syvitro.constants;

public class LinksAndKeys {

    /**
     * Read from the system property clinic.base_url, so that a run can point the app at another
     * server; the given URL is the default.
     */
    public static String BASE_URL = System.getProperty("clinic.base_url", "https://www.clinic-portal.example/api/");


    public static String HEADER_KEY = "";

    public static Object IMAGE_BASE_URL = "";



    /**
     * These concatenations run during static initialization. A different server must therefore be
     * given through the system property before this class is first touched.
     */
    public static String SPECIALIZATION_URL = BASE_URL + "specialization";
    public static String SIGNUP_URL = BASE_URL + "user-register";
    public static String BOOK_URL = BASE_URL + "book-appoinment";
    public static String LOGIN_URL = BASE_URL + "user-login";
    public static String OTP_URL  =BASE_URL + "get-otp";
    public static String GET_CITY_URL = BASE_URL + "city";
    /**
     * Ends with a slash, so a path segment is joined directly after it; without one it differs
     * from SPECIALIZATION_URL only by that trailing slash.
     */
    public static String GET_LOCALITY_BY_SPECIALIZATION_URL = BASE_URL + "specialization/";
    public static String HOSPITAL_URL = BASE_URL + "hospitals";
    public static String HOSPITAL_BY_LOCALITY_URL = BASE_URL + "hospital/locality";
    public static String DOCTOR_DETAILS_URL = BASE_URL + "doctor";
    public static String DOCTOR_SPECIALIZATION_URL = BASE_URL + "hospital/specialization";
    /**
     * Also ends with a slash, unlike HOSPITAL_URL, so it serves as a prefix for a further path
     * segment.
     */
    public static String HOSPITAL_DETAILS_URL = BASE_URL + "hospital/";

    public static String INTENT_LOCALITY_KEY = "locality";

    /**
     * Passed as the message argument of every WebServiceController request made by the fragments.
     */
    public static String REQUEST_MESSAGE = "Please Wait";

    public static String PHONE_NUM = "phone_num";

    public static String SELECTED_CITY_KEY = "selectedCity";
    public static String SELECTED_CITY_ID_KEY = "selectedCityID";
    public static String SELECTED_LOCALITY_KEY = "selectedLocality";
    public static String SELECTED_LOCALITY_ID_KEY = "selectedLocalityID";
    public static String SELECTED_HOSPITAL_KEY = "selectedHospital";
    public static String SELECTED_DOCTOR_KEY = "doctorID";
    public static String SELECTED_PACKAGE_KEY = "selectedPackage";
    public static String FINAL_PRICE_KEY = "finalPrice";
    public static String PHONE_KEY = "phone";
    public static String PATIENT_ID_KEY = "patientID";
    public static String NAME_KEY = "name";
    public static String EMAIL_KEY = "email";
    public static String DOB_KEY = "dob";
    public static String AGE_KEY = "age";
    public static String OTP_KEY = "otp";
    /**
     * AddMemberFragment sends this as a POST parameter name, while FamilyFragment writes the same
     * "user_id" as a literal; both produce the same key.
     */
    public static String USER_ID = "user_id";
    public static String HOSPITAL_ID = "hospital_id";
    public static String DOCTOR_ID = "doctor_id";
    public static String PATIENT_NM = "patient_name";
    public static String PATIENT_PH = "patient_phone";
    public static String BOOK_DATE = "booking_date";
    public static String RELATION = "relation";
    public static String ADHAR_CARD = "aadhar_card";
    public static String PATIENT_DOB = "patient_dob";

    public static String SELECTED_SPECIALIZATION_KEY = "specialization";
    /**
     * Holds the same string as SPECIALIZATION_ID below, so a value stored under one is read back
     * under the other.
     */
    public static String SELECTED_SPECIALIZATION_ID_KEY = "specialization_id";
    public static String CITY_ID = "city_id";
    public static String LOCALITY_ID = "locality_id";
    public static String SPECIALIZATION_ID = "specialization_id";
    public static String PATIENT_AGE = "patient_age";
}
