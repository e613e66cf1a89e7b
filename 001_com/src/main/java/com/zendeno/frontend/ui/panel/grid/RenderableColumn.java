package com.zendeno.frontend.ui.panel.grid;

public interface RenderableColumn
{
}
