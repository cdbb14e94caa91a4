package com.au.solvevex.helper;

/**
 * HomeScreen creates one and never calls it.
 */
public class ServiceHandler {
}
