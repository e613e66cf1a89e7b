package com.zendeno.frontend.ui;

public class FloatingFrame
{
}
