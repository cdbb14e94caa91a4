package com.au.solvevex.beans;

/* The Help Me contacts of table memberlist1: the same fields as b_Ewn_Member. */
public class b_Ewn_Member1 extends b_Ewn_Member {
}
