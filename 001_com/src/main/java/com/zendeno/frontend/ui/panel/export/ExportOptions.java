package com.zendeno.frontend.ui.panel.export;

public class ExportOptions
{
}
