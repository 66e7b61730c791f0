package com.melmeria.fragments;

public class GridViewFragment extends SuperFragment {
}
