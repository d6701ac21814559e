package com.renlatia.protrans.models;

// Reply element of ApiInterface.enquiryCall, which nothing calls: no field of it is read
public class Enquiry {
}
