/*
 * Plain holder; hotcall is an array, so one contact can carry several numbers.
 */
package com.bralevo.data.bean;

/**
 * A contact: name, number, and the numbers written to the system contacts.
 */
public class ContactInfo {
    public String name;
    public String number;
    public String[] hotcall;
}
