package ru.syvenia.lismobile2;
