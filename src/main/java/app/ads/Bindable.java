package app.ads;

import androidx.annotation.NonNull;

import sqlite.SqlProgram;

/** 바인딩을 위한 소스 값(이름 + 바인딩 로직) */
public interface Bindable {
    /** 바인딩 대상 이름 */
    @NonNull String getName();

    /** 실제 바인딩(파라미터 채워넣기) */
    void bindTo(@NonNull SqlProgram p);
}
