package com.zenvitec.df.controller;

/**
 * A page of a note.
 */
public class DfPageController {
}
