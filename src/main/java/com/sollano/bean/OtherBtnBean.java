package com.sollano.bean;

/**
 * An other button of the movie home: the same fields as a movie button.
 */
public class OtherBtnBean extends MovieBtnBean {
}
